package tv.privara.frontstagesdk.controller.analytic;

import java.util.List;

/**
 * Отчет для сервера бизнес-аналитики.
 * 
 */
public interface BsReport {
	/**
	 * Ids gathered from the events in this report, or null if none were added.
	 */
	List<Long> getIds();
	byte[] getBytes();
	/**
	 * After clear, getBytes returns null.
	 */
	void clear();
}
