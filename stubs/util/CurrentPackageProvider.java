// Stands in for the vivo push SDK's current-package source.
package util;

public interface CurrentPackageProvider {
    String getCurrentPackage();
}
