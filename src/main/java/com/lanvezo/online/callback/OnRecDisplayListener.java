/*
 * Callback that receives a row's programs each time that row is displayed.
 */
package com.lanvezo.online.callback;

import com.lanvezo.ott.data.entity.stream.Program;

import java.util.List;

public interface OnRecDisplayListener {

    void onRecommendDisplay(List<Program> programs);
}
