/*
 * Holds one weather record as the raw strings of a feed and turns them into display text when
 * read. Conditions, wind directions and icons are stored as comma-separated numeric codes that
 * index the static tables; several codes are joined with 转. The first condition code gives the
 * short condition and the icon. Setting the date-time also fills the separate date and time
 * fields. getCondition fills simpleCondition as a side effect, so it must run before
 * getSimpleCondition.
 */
package com.lanvezo.ott.weather;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Classname: Weather Description: Weather实体类,wDate与wTime 由wDatetime转换而来
 * 
 * */
public class Weather implements Serializable {
	private static final long serialVersionUID = 1L;
	private String basetime;
	private String wdatetime;
	private String region;
	private String condition;
	private String temperature;
	private String direction;
	private String velocity;
	private String unit;
	private String ray;
	private String degree;
	private String wweek;
	/**
	 * Indexed by Calendar.DAY_OF_WEEK - 1, which puts Sunday first.
	 */
	public static final String[] weekDays = { "周日", "周一", "周二", "周三", "周四",
			"周五", "周六" };
	/**
	 * Indexed by condition code; entry 0 is used for an empty condition.
	 */
	public static final String[] weatherCondition = { "", "晴", "多云", "阴",
			"阵雨", "雷阵雨", "雷阵雨并伴有冰雹", "雨夹雪", "小雨", "中雨", "大雨", "暴雨", "大暴雨", "特大暴雨",
			"阵雪", "小雪", "中雪", "大雪", "暴雪", "暴雾", "雾", "冰雨", "沙尘暴", "小雨-中雨",
			"中雨-大雨", "大雨-暴雨", "暴雨-大暴雨", "大暴雨-特大暴雨", "小雪-中雪", "中雪-大雪",
			"大雪-暴雪", "浮尘", "扬沙", "强沙尘暴" };
	/**
	 * Indexed by wind direction code.
	 */
	public static final String[] windDirection = { "", "东风", "西风", "南风", "北风",
			"东南风", "东北风", "西南风", "西北风" };
	// 天气图标资源ID，下标为天气情况编号
	public static final int[] weaImgarray = { 0, 2130837534,
			2130837545, 2130837548, 2130837552,

			2130837553, 2130837554, 2130837555,
			2130837556, 2130837557,

			2130837535, 2130837536, 2130837537,
			2130837538, 2130837539,

			2130837540, 2130837541, 2130837542,
			2130837543, 2130837544,

			2130837546, 2130837547, 2130837551, 2130837556,
			2130837557, 2130837535,

			2130837536, 2130837537, 2130837540,
			2130837541, 2130837542,

			2130837549, 2130837550, 2130837551 };
	private String wdate;
	private String stemperature;
	private String wtime;
	private String weImg;
    private String simpleCondition;
	/**
	 * @return the wdatetime
	 */
	public String getWdatetime() {
		return wdatetime;
	}

	/**
	 * @return the wdatetime Date
	 */
	public Date getWdatetimeDate() {
		// Returns null for a null or empty value, or for one that can't be parsed; parse errors
		// are only printed.
		SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date date = null;
		if (wdatetime != null) {
			if (!"".equals(wdatetime)) {
				try {
					date = sf.parse(wdatetime);
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
		}
		return date;
	}

	/**
	 * 设置天气时间，数据格式为 yyyy-mm-dd hh:mm:ss ,设置wDatetime时同时设置wdate与wtime
	 */
	public void setWdatetime(String wdatetime) {

		// A null value leaves wdate and wtime as they were. Otherwise the part before the space
		// becomes wdate and the time part loses its seconds, e.g. 08:30:00 becomes 08:30.
		if (wdatetime != null) {

			if (!"".equals(wdatetime)) {
				String[] strs = wdatetime.split(" ");
				wdate = strs[0];
				wtime = strs[1]
						.substring(0, strs[1].lastIndexOf(":"));
			} else {
				wdate = "";
				wtime = "";
			}

		}
		this.wdatetime = wdatetime;
	}

	public String getWdate() {
		return wdate;
	}

	public void setWdate(String wdate) {
		this.wdate = wdate;
	}

	public String getWtime() {
		return wtime;
	}

	public void setWtime(String wtime) {
		this.wtime = wtime;
	}

	/**
	 * @return the basetime
	 */
	public String getBasetime() {
		return basetime;
	}

	/**
	 * @param basetime
	 *            the basetime to set
	 */
	public void setBasetime(String basetime) {
		this.basetime = basetime;
	}

	/**
	 * @return the region
	 */
	public String getRegion() {
		return region;
	}

	/**
	 * @param region
	 *            the region to set
	 */
	public void setRegion(String region) {
		this.region = region;
	}

	/**
	 * @return the condition
	 */
	public String getCondition() {
		// Each comma-separated code maps to its label and the labels are joined with 转. For
		// example, "1,2" gives the labels at indexes 1 and 2 with one 转 between them, after the
		// trailing separator is cut off. A non-numeric code throws NumberFormatException.
		StringBuilder sb = new StringBuilder("");
		if (!condition.equals("")) {
			String[] strs = condition.split(",");
			simpleCondition = weatherCondition[Integer.parseInt(strs[0])];
			for (String str : strs) {
				sb.append(weatherCondition[Integer.parseInt(str)]).append("转");
			}
			return sb.toString().substring(0, sb.toString().length() - 1);
		}else
		{
			simpleCondition = weatherCondition[0];
		}
		
		return condition;
	}

	/**
	 * @param condition
	 *            the condition to set
	 */
	public void setCondition(String condition) {
		// The same code string also drives getWeImg.
		this.weImg = condition;
		this.condition = condition;
	}

	/**
	 * @return the temperature
	 */
	public String getTemperature() {

		// Each value gets the degree suffix and the values are joined with -, e.g. "20,25" with
		// degree ℃ gives 20℃-25℃.
		if (!"".equals(temperature) && temperature != null) {
			String[] strs = temperature.split(",");
			StringBuilder sb = new StringBuilder("");
			for (String str : strs) {
				sb.append(str).append(degree).append("-");
			}
			return sb.toString().substring(0, sb.toString().length() - 1);
		}
		return temperature;
	}

	/**
	 * @param temperature
	 *            the temperature to set
	 */
	public void setTemperature(String temperature) {
		this.temperature = temperature;
	}

	/**
	 * @return the degree
	 */
	public String getDegree() {
		return degree;
	}

	/**
	 * @param degree
	 *            the degree to set
	 */
	public void setDegree(String degree) {
		this.degree = "℃";
	}

	/**
	 * @return the direction
	 */
	public String getDirection() {
		// Adds a label prefix, skips blank codes, maps the rest through windDirection and joins
		// them with 转.
		if (direction != null && !"".equals(direction)) {
			StringBuilder sb = new StringBuilder("风向：");
			String[] strs = direction.split(",");
			for (String str : strs) {
				if (!"".equalsIgnoreCase(str.trim())) {
					sb.append(windDirection[Integer.parseInt(str)]).append("转");
				}
			}
			return sb.toString().substring(0, sb.toString().length() - 1);
		}
		return direction;
	}

	/**
	 * @param direction
	 *            the direction to set
	 */
	public void setDirection(String direction) {
		this.direction = direction;
	}

	/**
	 * @return the velocity
	 */
	public String getVelocity() {
		String str = "";
		// Only the first comma-separated value is shown, followed by unit; a null or empty
		// velocity gives an empty string.
		if (!"".equals(velocity) && velocity != null) {
			String[] strs = velocity.split(",");
			str = "风力：" + strs[0] + unit;
			return str;
		}
		return str;
	}

	public void setVelocity(String velocity) {
		this.velocity = velocity;
	}

	/**
	 * @return the unit
	 */
	public String getUnit() {
		return unit;
	}

	/**
	 * @param unit
	 *            the unit to set
	 */
	public void setUnit(String unit) {
		this.unit = unit;
	}

	/**
	 * @return the ray
	 */
	public String getRay() {
		return ray;
	}

	/**
	 * @param ray
	 *            the ray to set
	 */
	public void setRay(String ray) {
		this.ray = ray;
	}

	/**
	 * @return the wweek 星期 {0=>周日，1=>周一,...}
	 */
	public String getWweek() {
		// Only the leading yyyy-MM-dd part of wdatetime is parsed. If parsing fails, the calendar
		// keeps the current time, so today's weekday is returned.
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		Calendar cal = Calendar.getInstance();
		try {
			cal.setTime(df.parse(wdatetime));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// DAY_OF_WEEK counts from Sunday = 1, so subtracting 1 lines up with weekDays.
		int w = cal.get(Calendar.DAY_OF_WEEK) - 1;
		if (w < 0) {
			w = 0;
		}
		return weekDays[w];
	}

	public void setWweek(String wweek) {
		this.wweek = wweek;
	}

	/** 得到简单温度 */
	public String getStemperature() {

		// Short form is the first temperature value with the degree suffix; with no temperature,
		// the previously stored stemperature is returned.
		if (temperature != null && !"".equals(temperature)) {
			String[] strs = temperature.split(",");
			stemperature = strs[0] + degree;
		}
		return stemperature;
	}

	public void setStemperature(String stemperature) {
		this.stemperature = stemperature;
	}

	public int getWeImg() {
		// Only the first condition code is used as the index into weaImgarray; with no condition,
		// the entry for code 1 is returned.
		if (weImg != null && !"".equals(weImg)) {
			String code = weImg.split(",")[0]; // 获取今天天气情况ID;
			if (code == "" || code == null) {
				code = "1";
			}
			int ps = Integer.parseInt(code);
			// Codes outside 0 to 33 throw ArrayIndexOutOfBoundsException.
			return Weather.weaImgarray[ps];
		}
		return Weather.weaImgarray[1];
	}

	/**
	 * @return the simpleCondition
	 */
	public String getSimpleCondition() {
		return simpleCondition;
	}

	/**
	 * @param simpleCondition the simpleCondition to set
	 */
	public void setSimpleCondition(String simpleCondition) {
		this.simpleCondition = simpleCondition;
	}

}
