package cc.mivito.sdk.result;

/**
 * Update information for the installed app; callers may treat it as an UpgradeResult.
 */
public class AppUpgradeResult extends UpgradeResult {

    /**
     * Keep this value; changing it makes serialized instances unreadable.
     */
    private static final long serialVersionUID = 4198883544575420172L;

}
