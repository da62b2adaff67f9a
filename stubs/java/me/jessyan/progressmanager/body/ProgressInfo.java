// Stand-in for ProgressManager (me.jessyan.progressmanager): bytes sent so far of one request.
package me.jessyan.progressmanager.body;

public class ProgressInfo {
    private final long id;
    private final long currentBytes;
    private final long contentLength;
    private final boolean finish;

    public ProgressInfo(long id, long currentBytes, long contentLength, boolean finish) {
        this.id = id;
        this.currentBytes = currentBytes;
        this.contentLength = contentLength;
        this.finish = finish;
    }

    public long getId() {
        return id;
    }

    public boolean isFinish() {
        return finish;
    }

    /** Percent sent, 0 to 100; with an unknown length 0 until the body is written, then 100. */
    public int getPercent() {
        if (contentLength <= 0) return finish ? 100 : 0;
        return (int) (currentBytes * 100 / contentLength);
    }
}
