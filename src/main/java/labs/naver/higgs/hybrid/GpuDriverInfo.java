/*
 * Mutable name and version pair that ExceptionPatterns fills while parsing and stores in its
 * blacklist.
 */
package labs.naver.higgs.hybrid;

class GpuDriverInfo {
    String name;
    String version;

    GpuDriverInfo() {}
    GpuDriverInfo(String name, String version) {
        this.name = name;
        this.version = version;
    }
}
