/*
 * Holds only QuotaUpdater, the callback through which a new storage quota is passed as a long.
 */
package labs.naver.higgs.hybrid;

public abstract class WebStorage {
    public interface QuotaUpdater {
        public void updateQuota(long newQuota);
    }
}
