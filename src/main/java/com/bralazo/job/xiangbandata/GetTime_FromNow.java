/*
 * Turns a Unix timestamp in seconds into a Chinese relative-time label such as "5分钟前", choosing
 * the largest unit whose rounded-up count exceeds 1.
 */
package com.bralazo.job.xiangbandata;

public class GetTime_FromNow {
	
	/**
	 * 计算给定时间距今的时长文本
	 * @param time 以秒为单位的时间戳
	 * @return 如“5分钟前”，不足约一秒时为“刚刚”
	 */
	public String getDate(String time) {
		StringBuffer sb = new StringBuffer();

		long t = Long.parseLong(time);
		// Elapsed milliseconds. For example, a timestamp 90 seconds old gives 90000, so seconds is
		// 90, minutes is ceil(1.5)=2, and hours and days are both 1. The result is then "2分钟前".
		long time1 = System.currentTimeMillis() - (t) * 1000;
		long seconds = (long) Math.ceil(time1 / 1000);//时差，以秒为单位
		long minutes = (long) Math.ceil((time1 / 60) / 1000.0f);//时差，以分钟为单位，向上取整
		long hours = (long) Math.ceil(((time1 / 60) / 60) / 1000.0f);//以一个小时为单位，向上取整
		long days = (long) Math.ceil((((time1 / 24) / 60) / 60) / 1000.0f);//以一天为单位，向上取整
		{
				if (days - 1 > 0) {
					sb.append(days + "天");
				} else {
					if (hours - 1 > 0) {
						if (hours >= 24)
							sb.append("1天");
						else
							sb.append(hours + "小时");
					} else {
						if (minutes - 1 > 0) {
							if (minutes == 60)
								sb.append("1小时");
							else
								sb.append(minutes + "分钟");
						} else {
							if (seconds - 1 > 0) {
								if (seconds == 60)
									sb.append("1分钟");
								else
									sb.append(seconds + "秒");
							} else
								sb.append("刚刚");
						}
					}
				}
			}
		
			// "刚刚" is the only label without the "前" suffix.
			if (!sb.toString().equals("刚刚"))
				sb.append("前");
		return sb.toString();
	}
}
