package manager;

/**
 * Outgoing intent action names. They are matched exactly, so renaming one breaks every filter that
 * uses the old value.
 */
public class Constants$Actions$Activity {
    public static final String DOWNLOAD_BINDING = "jui.dro.pol.DOWNLOAD_BIND_ACTION";
    public static final String DOWNLOAD_CANCELLED = "jui.dro.pol.DOWNLOAD_CANCELLED_ACTION";
    public static final String DOWNLOAD_COMPLETE = "jui.dro.pol.DOWNLOAD_COMPLETE_ACTION";
    public static final String DOWNLOAD_FAILED = "jui.dro.pol.DOWNLOAD_FAILED_ACTION";
    public static final String DOWNLOAD_PAUSED = "jui.dro.pol.DOWNLOAD_PAUSED_ACTION";
    public static final String DOWNLOAD_PENDING = "jui.dro.pol.DOWNLOAD_PENDING_ACTION";
    public static final String DOWNLOAD_PROGRESS = "jui.dro.pol.DOWNLOAD_PROGRESS_ACTION";
    public static final String DOWNLOAD_STARTED = "jui.dro.pol.DOWNLOAD_STARTED_ACTION";
    public static final String UPDATE_DOWNLOAD_QUEUE = "jui.dro.pol.UPDATE_DOWNLOAD_QUEUE_ACTION";
}
