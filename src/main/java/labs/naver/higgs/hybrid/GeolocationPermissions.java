/*
 * Holds only a callback reporting allow and retain choices for an origin.
 */
package labs.naver.higgs.hybrid;

public abstract class GeolocationPermissions {
    public interface Callback {
        public void invoke(String origin, boolean allow, boolean retain);
    }
}
