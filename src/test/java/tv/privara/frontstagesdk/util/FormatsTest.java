package tv.privara.frontstagesdk.util;

import static org.junit.Assert.assertEquals;

import java.text.ParseException;
import java.util.Calendar;
import java.util.GregorianCalendar;

import org.junit.Test;

/** The time and phone formats the screens show. */
public class FormatsTest {

    @Test
    public void timeFormats() throws ParseException {
        final long start = new GregorianCalendar(2022, Calendar.MAY, 5, 20, 7).getTimeInMillis();
        final long end = start + 90 * 60 * 1000;
        assertEquals("20:07", TimeHelper.getDateFormatter_HHmm().format(start));
        assertEquals("05.05", TimeHelper.getDateFormatter_ddMM().format(start));
        assertEquals("20:07 - 21:37", TimeHelper.getFmtTimeRange(start, end));
        assertEquals("05.05", TimeHelper.getDateFormatter_ddMM().format(TimeHelper.getDateFormatter_ddMMyyyy().parse("05.05.2022")));
        assertEquals("2022-05-05 20:07:08", TimeHelper.getUtcEpochFormatter().format(1651781228232L));
    }

    @Test
    public void phoneMask() {
        final MaskFormatter formatter = new MaskFormatter("(###)###-##-##");
        formatter.setCheckInString(false);
        formatter.setPlaceholderCharacter('_');
        assertEquals("(123)45_-__-__", formatter.valueToString("12345"));
        assertEquals("(123)456-78-90", formatter.valueToString("1234567890123"));
        assertEquals("(___)___-__-__", formatter.valueToString(""));
    }
}
