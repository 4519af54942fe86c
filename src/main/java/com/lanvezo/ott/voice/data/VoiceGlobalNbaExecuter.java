/*
 * Handles one fixed command. When the command equals a string resource, it launches an activity by
 * action with a "params" extra through the repository, then reports success or failure with one of
 * two feedback strings. Any other command gets null. The context and repository fields must be
 * assigned before onVoice runs.
 */
package com.lanvezo.ott.voice.data;

import android.content.Context;
import android.content.Intent;

import com.lanvezo.ott.voice.base.OnVoiceExecute;
import com.lanvezo.ott.voice.base.VoiceExecuteResult;

class VoiceGlobalNbaExecuter implements OnVoiceExecute {
    @Override
    public VoiceExecuteResult onVoice(String command, Intent voiceIntent) {
        String string = context.getResources().getString(2131428689);
        VoiceExecuteResult result = null;

        if (string.equals(command)) {
            result = VoiceExecuteResult.create();

            Intent nbaIntent = new Intent("bestv.ott.action.appframework.nba");
            nbaIntent.putExtra("params", "nba");
            boolean nbaStatus = repository.goToActivity(context, nbaIntent);
            result.setExecuted(nbaStatus);
            if (nbaStatus) {
                result.setFeedback(2131428690);
            } else {
                result.setFeedback(2131428691);
            }
        }

        return result;
    }

    Context context;
    VoiceGlobalTagRepository repository;
}
