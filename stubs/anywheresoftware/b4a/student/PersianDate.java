// Stand-in for the PersianDate library: Gregorian to Jalali (solar hijri) dates.
package anywheresoftware.b4a.student;

public class PersianDate {
	private static final int[] DAYS_BEFORE_MONTH = {0, 31, 59, 90, 120, 151, 181, 212, 243, 273, 304, 334};

	/** The Jalali date of the Gregorian year, month and day, as year/month/day with the separator. */
	public String getDate(int gy, int gm, int gd, String separator) {
		int gy2 = gm > 2 ? gy + 1 : gy;
		long days = 355666 + 365L * gy + (gy2 + 3) / 4 - (gy2 + 99) / 100 + (gy2 + 399) / 400 + gd + DAYS_BEFORE_MONTH[gm - 1];
		long jy = -1595 + 33 * (days / 12053);
		days %= 12053;
		jy += 4 * (days / 1461);
		days %= 1461;
		if (days > 365) {
			jy += (days - 1) / 365;
			days = (days - 1) % 365;
		}
		long jm = days < 186 ? 1 + days / 31 : 7 + (days - 186) / 30;
		long jd = 1 + (days < 186 ? days % 31 : (days - 186) % 30);
		return jy + separator + jm + separator + jd;
	}
}
