package app.lock;

/**
 * The SDK's licence and expiry gate. ManagerFactory asks isManagerAllowed before it builds a
 * manager, the update module asks isValid and the cloud-file download asks isAvailable.
 * The state is kept as a PellChallenge pair: a pair below its bound stands for a valid licence.
 * The project holds no licence, so the pair is built above its bound and every question is
 * refused.
 */
public final class ConfigManager {
    private static ConfigManager sInstance;

    private final PellChallenge mExpiry;

    private ConfigManager() {
        // No licence data: the state is built as expired.
        mExpiry = new PellChallenge(false);
    }

    public static synchronized ConfigManager getInstance() {
        if (sInstance == null) {
            sInstance = new ConfigManager();
        }
        return sInstance;
    }

    /** False when the licence is missing or expired; a tampered pair throws ExpiryDataException. */
    public boolean isValid() {
        return mExpiry.isBelowBound();
    }

    public boolean isAvailable() {
        return isValid();
    }

    public boolean isManagerAllowed(Class<?> managerClass) {
        return isValid();
    }
}
