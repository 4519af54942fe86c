/*
 * Helpers for live-channel URIs and schedules. parse turns a type/code/post_first query into a
 * JXParam, and parseLive tests for a channel or schedule URI. binarysearchKey finds the schedule
 * whose start is the latest not after a given second and records it, with the one before, in the
 * wrapper.
 */
package com.lanvezo.widget.utils;

import android.text.TextUtils;

import com.lanvezo.ott.data.entity.jx.JxSchedule;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.widget.live.JXParam;
import com.lanvezo.widget.live.JxScheduleWrapper;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PatternUtils {
  private static final Pattern pattern = Pattern.compile("type=([1,2])&code=(.*)");
  private static final Pattern channel_pattern =  Pattern.compile("Umai:(CHAN|SCHE).*");


  //type代表直播站点(1)或者酒店塔台(2)
  //code代表站点
  public static JXParam parse(String uri){
    if( TextUtils.isEmpty(uri)){
      return null;
    }
    // Expects type=N&code=C[&post_first=P] in that order; type=1&code=ABC&post_first=5 gives code
    // ABC, type 1 and post 5.
    String[] parment = uri.split("&");
    if(parment.length<2){
      return null;
    }
    int typeIndex=parment[0].indexOf("type=");
    int codeIndex=parment[1].indexOf("code=");
    if( typeIndex==-1 || codeIndex==-1){
      return null;
    }
    int post=0;
    // post stays 0 when the third part is missing or its value is not a number.
    if(parment.length>=3) {
      try {
        post = Integer.parseInt(parment[2].substring("post_first=".length()));
      } catch (NumberFormatException | StringIndexOutOfBoundsException e) {
        e.printStackTrace();
      }
    }
    try {
      // Prefixes are stripped by length; a non-numeric type makes parse return null.
      int type = Integer.parseInt(parment[0].substring("type=".length()));
      String code = parment[1].substring("code=".length());
      LogUtils.debug("PatternUtils","type="+type+",code="+code+",post="+post);
      return new JXParam(code,type,post);
    }catch(Exception e){
      e.printStackTrace();
    }
    return null;
  }

  /**
   * Relies on array being sorted by ascending start time; targetNum is in seconds.
   */
  public static JxSchedule binarysearchKey(JxScheduleWrapper wrapper,List<JxSchedule> array,int targetNum){
    int targetindex=0;
    int _search_offset=2;
    int  low=0;
    int  high=array.size()-1;
    while(low!=high){
      int position= (high+low)/2;
      int dis=high-low;
      int v=(int) (array.get(position).getStartTimeMills()/1000);
      if(targetNum==v){
        return array.get(position);
      }else if(targetNum>v){
        low=position;
      }else
        high=position;

      // The range keeps low at position, so halving stops once the range is at most 2 wide, and
      // the loop below finishes by stepping.
      if(dis<=_search_offset)
        break;
    }
    // Steps to the last start not after the target. With starts 0, 100, 200, 300, 400 and target
    // 250, halving ends at low 2 and high 3; since 300 > 250, index 2 is chosen and index 1
    // becomes preSchedule.
    while(low<high && targetNum>=(int) (array.get(low+1).getStartTimeMills()/1000))
      low++;
    LogUtils.info("search:"+targetNum+",latest:"+ array.get(targetindex));
    wrapper.schedule=array.get(low);
    // The earlier schedule is set only when low exceeds 1.
    if(low>1)
      wrapper.preSchedule=array.get(low-1);
    return wrapper.schedule;
  }

  public static boolean parseLive(String uri){
    try{
      // matches needs the whole URI to fit the pattern; a null uri throws inside the try and gives
      // false.
      Matcher m = channel_pattern.matcher(uri);
      return m.matches();
    }catch (Exception e){
      e.printStackTrace();
    }
    return false;
  }
}
