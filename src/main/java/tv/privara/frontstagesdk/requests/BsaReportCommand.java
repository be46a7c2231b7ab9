/*
 * Sends pending analytics reports one at a time as gzip-compressed JSON POST bodies to the BSA URL
 * from config. execute takes the reports from Bs.generateReport and reuses a single inner Request
 * for all of them. A report is removed after it is sent, or after it fails for a reason other than
 * the network. Reports that fail with a network error are not removed. cancel only writes a trace,
 * so it neither sets the cancel flag nor stops the running child.
 */
package tv.privara.frontstagesdk.requests;

import java.io.InputStream;
import java.util.List;

import tv.privara.frontstagesdk.TheApplication;
import tv.privara.frontstagesdk.controller.analytic.Bs;
import tv.privara.frontstagesdk.controller.analytic.BsReport;
import tv.privara.frontstagesdk.util.ExceptionWithErrorCode;
import tv.privara.frontstagesdk.util.Log;
import tv.privara.frontstagesdk.util.MiscHelper;

public class BsaReportCommand extends BaseBatchRequest<Void> {
	public static final String NAME = "BsaReport";

	public BsaReportCommand() { super(new Object[]{NAME}); }

	private static void remove(BsReport report) {
		report.clear();
		Bs.removeEvents(report);
	}

	@Override public void cancel() { Log.trace(Log.REQUEST, "Skip"); }

	@Override public Void execute() {
		final List<BsReport> reports = Bs.generateReport();
		if (reports != null && !reports.isEmpty()) {
			final Request request = new Request();
			do { // Exec
				// Taking from the front empties the list, so the loop ends after each report has
				// had one attempt. The list must be mutable.
				request.mReport = reports.remove(0); // The first one
				try {
					// Exceptions other than ExceptionWithErrorCode leave the loop and propagate,
					// and the remaining reports are not sent.
					exec(request);
					remove(request.mReport);
				} catch (ExceptionWithErrorCode error) {
					if (!error.isNetworkError()) { // Drop the report unless the failure was a network error
						Log.w(Log.REQUEST, error);
						remove(request.mReport);
					}
				}
			} while (!reports.isEmpty());
		}
		return null;
	}

	private static final class Request extends BaseHttpRequest<Void> {
		private BsReport mReport;

		public Request() {
			super();
			addContentTypeHeader(JSON_CONTENT_TYPE_HEADER_VAL);
			// This header tells the server the body is gzip-compressed, which matches what getBody
			// produces.
			addHttpHeader(BaseHttpRequest.CONTENT_ENCODING_HEADER_NAME, BaseHttpRequest.GZIP_CONTENT_HEADER_VAL);
		}

		@Override public byte[] getBody() {
			byte[] srcBytes = mReport.getBytes();
			byte[] gzBytes = MiscHelper.compress(srcBytes);
			// The trace logs the raw and compressed sizes and writes 0 for a null array.
			Log.trace(Log.REQUEST, srcBytes != null ? srcBytes.length : 0, gzBytes != null ? gzBytes.length : 0);
			return gzBytes;
		}

		@Override public Method getHttpMethod() { return Method.POST; }

		@Override protected String getUrl() { return TheApplication.getConfigManager().getBsaApiUrl(); } // The BSA target

		/**
		 * The reply body is ignored, so success means only that the status was 2xx.
		 */
		@Override protected Void processInputStream(InputStream inputStream, long inputStreamLength) { return null; }
	}
}
