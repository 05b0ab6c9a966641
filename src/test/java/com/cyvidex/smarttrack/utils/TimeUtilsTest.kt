/*
 * Checks that TimeUtils converts server GMT times into the JVM's default zone and locale. Each
 * test starts in Asia/Kolkata with Locale.US, and @After restores the saved defaults, because both
 * are JVM-wide and would otherwise carry over into other tests.
 */
package com.cyvidex.smarttrack.utils

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import java.util.Locale
import java.util.TimeZone

/** The server sends GMT times; the screens show them in the device's zone. */
class TimeUtilsTest {
  private val zone = TimeZone.getDefault()
  private val locale = Locale.getDefault()

  @Before fun kolkata() {
    TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"))
    Locale.setDefault(Locale.US)
  }

  @After fun restore() {
    TimeZone.setDefault(zone)
    Locale.setDefault(locale)
  }

  @Test fun serverTimeIsShownInTheLocalZoneAcrossMidnight() {
    // Kolkata is GMT+5:30, so 22:00 on 5 January becomes 03:30 on 6 January.
    val local = TimeUtils.getFormattedDateTimeLocal("2024-01-05 22:00:00")
    assertEquals("06 January 2024", local.date)
    assertEquals("03:30:00 AM", local.time)
    assertEquals("03:30 AM", TimeUtils.getLocalTimeWithoutSeconds("22:00:00"))
  }

  @Test fun summerTimesTakeDaylightSavingAndRssDatesReadInAnyLanguage() {
    TimeZone.setDefault(TimeZone.getTimeZone("Europe/London"))
    // London is GMT+1 in July and GMT in January, so the same 22:00 gives 23:00 in July and 22:00
    // in January.
    assertEquals("11:00:00 PM", TimeUtils.getFormattedDateTimeLocal("2024-07-05 22:00:00").time)
    assertEquals("10:00:00 PM", TimeUtils.getFormattedDateTimeLocal("2024-01-05 22:00:00").time)
    Locale.setDefault(Locale.FRANCE)
    assertEquals("mar. 10 juin", TimeUtils.getFormattedDateRss("Tue, 10 Jun 2003 04:00:00 GMT"))
  }

  @Test fun missingOrUnreadableTimesGiveEmptyTexts() {
    assertEquals("", TimeUtils.getFormattedDateTimeLocal(null).time)
    assertEquals("", TimeUtils.getFormattedDateTimeLocal("not a date").date)
  }
}
