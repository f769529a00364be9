// Stand-in for AndroidX's NotificationCompat.BigTextStyle: the expanded text and its summary line.
package unnamed;

public final class ExpandedTextStyle {
    public CharSequence bigText;
    public CharSequence summaryText;
    /**
     * Not set by summaryText here, unlike setSummaryText.
     */
    public boolean summaryTextSet;
}
