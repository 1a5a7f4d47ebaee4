public interface LicenseChecker {
    // Lisans kontrolü yapan interface (doğrulama metodu içerir)
    boolean verify(String licenseKey, String secretValue);
}
