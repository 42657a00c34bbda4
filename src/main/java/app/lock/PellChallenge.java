/*
 * Picks a random non-square n from 101 to 1000 and expands sqrt(n) as a continued fraction. It
 * then takes the first convergent p/q with p at least 200 whose p²/(n·q²) lies within 0.1% of 1,
 * below 1 for a startup check and above 1 otherwise. The constructor does all the work and stores
 * the pair through setSolution, which runs validate. isBelowBound validates again and reports
 * which side of sqrt(n) the pair lies on.
 */
package app.lock;

import android.os.SystemClock;

import java.security.SecureRandom;

final class PellChallenge {
    private static final long MILLIS_PER_SECOND = 1000;
    private long solutionX;
    private long solutionY;
    private int modulus;

    PellChallenge(boolean isStartupCheck) {
        CallerChecker.checkCaller(ConfigManager.class);
        long pickOneFactor = SystemClock.uptimeMillis();
        long pickOneFactor2 = SdkVersion.getSdkInt();
        long pickOneFactor3 = (long) System.getProperty("os.version", "wtf").hashCode();

        // The seed text is the uptime followed by the product of the SDK level and the os.version
        // hash, since * binds before string concatenation.
        SecureRandom secureRandom = new SecureRandom((pickOneFactor + "" + pickOneFactor2 * pickOneFactor3).getBytes());
        do {
            // nextInt(900) gives 0..899, so modulus lies in 101..1000. Perfect squares such as 121
            // are drawn again.
            this.modulus = secureRandom.nextInt(900) + 101;
        } while (isPerfectSquare(this.modulus));
        int n = this.modulus;
        // Continued fraction terms of sqrt(n)
        int[] terms = new int[100];
        double sqrt_n = Math.sqrt((double) n);
        // Starts one below the floating root and steps up, so a ends as floor(sqrt(n)) even if
        // Math.sqrt rounds slightly off.
        int a = ((int) sqrt_n) - 1;
        while ((a + 1) * (a + 1) <= n) {
            a++;
        }
        terms[0] = a;
        if (a * a != n) {
            int j = 1;
            // Remainder in the form (r[1] + r[2] * sqrt(n)) / (r[3] + r[4] * sqrt(n))
            int[] remainder = new int[5];
            remainder[1] = 1;
            remainder[2] = 0;
            remainder[3] = -terms[0];
            remainder[4] = 1;
            int[][] s2 = new int[100][5];
            int k2 = 0;
            int s1 = 0;
            for (; j < 100; j++) {
                // Keeps r[1] non-negative and divides out the common factor, so equal remainders
                // give identical arrays and the repeat test can match them.
                if (remainder[1] < 0) {
                    remainder[1] = -remainder[1];
                    remainder[2] = -remainder[2];
                    remainder[3] = -remainder[3];
                    remainder[4] = -remainder[4];
                }
                int g = gcd(gcd(gcd(remainder[1], Math.abs(remainder[2])), Math.abs(remainder[3])), Math.abs(remainder[4]));
                if (g > 1) {
                    remainder[1] /= g;
                    remainder[2] /= g;
                    remainder[3] /= g;
                    remainder[4] /= g;
                }
                // Look for a remainder seen before, which marks the start of the period
                for (k2 = 0; k2 < s1; k2++) {
                    int[] seen = s2[k2];
                    if (seen[1] == remainder[1] && seen[2] == remainder[2] && seen[3] == remainder[3] && seen[4] == remainder[4]) {
                        break;
                    }
                }
                if (k2 < s1) {
                    break;
                }
                s2[s1][1] = remainder[1];
                s2[s1][2] = remainder[2];
                s2[s1][3] = remainder[3];
                s2[s1][4] = remainder[4];
                s1++;
                terms[j] = (int) Math.floor(evaluateConvergent(sqrt_n, remainder));
                reduceForm(n, remainder, terms[j]);
            }
            // upperBound is the last filled index of terms and boundaryIndex the stored remainder
            // that repeated. Indices past upperBound are wrapped using both.
            int upperBound = j - 1;
            int boundaryIndex = k2;
            int k1 = 1;
            long p1 = 0;
            long q = 1;
            boolean found = false;
            // Walk the convergents p1/q until one lies close to sqrt(n) on the requested side
            while (p1 < 200 || !found) {
                k1++;
                p1 = 0;
                q = 1;
                int k4 = k1 - 1;
                // Folds terms from index k1-1 down to 0. The first fold multiplies by p1 = 0, so
                // p1/q ends as the convergent of terms[0..k1-2]; for k1 = 3 it is (a0·a1 + 1)/a1.
                while (k4 >= 0) {
                    int term = k1 <= upperBound ? terms[k4] : terms[(k4 - boundaryIndex) % upperBound + boundaryIndex];
                    k4--;
                    long t = q + term * p1;
                    q = p1;
                    p1 = t;
                }
                // Capping p below one million keeps 1001·n·q² and 1000·p² near 10^18 at most,
                // inside long range.
                if (p1 >= 1000000) {
                    throw new RuntimeException();
                }
                long pSquared = p1 * p1;
                long qSquared = q * q;
                long scaledQ = n * qSquared;
                long scaledP = 1000 * pSquared;
                // Accepts only when 999 < 1000·p²/(n·q²) < 1001, on the side of sqrt(n) the flag
                // asks for.
                if (p1 >= 200 && 999 * scaledQ < scaledP && scaledP < scaledQ * 1001 && !found
                        && (isStartupCheck && pSquared < n * qSquared || !isStartupCheck && pSquared > qSquared * n)) {
                    found = true;
                }
            }
            setSolution(p1, q);
        }
    }

    private static final double evaluateConvergent(double q, int[] line) {
        return ((double) line[1] + ((double) line[2]) * q) / ((double) line[3] + ((double) line[4]) * q);
    }

    /**
     * Subtracts k, takes the reciprocal and multiplies by the conjugate so the denominator becomes
     * rational. For n = 2, [1, 0, -1, 1] (that is sqrt(2) + 1) with k = 2 becomes (1 + sqrt(2))/1,
     * the same value, so the expansion repeats with term 2.
     */
    private static final void reduceForm(int n, int[] line, int k) {
        line[1] = line[1] - (k * line[3]);
        line[2] = line[2] - (k * line[4]);
        int a = line[1] * line[3] - line[2] * line[4] * n;
        int b = line[1] * line[4] - line[2] * line[3];
        int c = line[1] * line[1] - line[2] * line[2] * n;
        line[1] = a;
        line[2] = b;
        line[3] = c;
        line[4] = 0;
    }

    private static final boolean isPerfectSquare(int n) {
        int sqrt_n = (int) Math.sqrt((double) n) - 1;
        while ((sqrt_n + 1) * (sqrt_n + 1) <= n) {
            sqrt_n++;
        }
        return sqrt_n * sqrt_n == n;
    }

    /**
     * Expects non-negative arguments. Returns the other argument when one is zero, and swaps so
     * the loop divides the larger by the smaller.
     */
    private static final int gcd(int a, int b) {
        if (a == 0) {
            return b;
        }
        if (b == 0) {
            return a;
        }
        if (a < b) {
            return gcd(b, a);
        }
        while (true) {
            int r = a % b;
            if (r == 0) {
                return b;
            }
            a = b;
            b = r;
        }
    }

    /**
     * Repeats the constructor's window: it fails unless x is at least 200 and 999·d·y² < 1000·x² <
     * 1001·d·y².
     */
    private void validate() throws ExpiryDataException {
        long d = (long) this.modulus;
        long x = this.solutionX;
        long y = this.solutionY;
        if (x < 200) {
            throw new ExpiryDataException();
        }
        long modulusScale = d * (y * y);
        long scaledX2 = (x * x) * 1000;
        if (scaledX2 <= (modulusScale * 1000) - modulusScale || scaledX2 >= (modulusScale * 1000) + modulusScale) {
            throw new ExpiryDataException();
        }
    }

    final void setSolution(long x, long y) {
        CallerChecker.checkCaller(getClass(), ConfigManager.class);
        this.solutionX = x;
        this.solutionY = y;
        validate();
    }

    final boolean isBelowBound() {
        validate();
        long d = (long) this.modulus;
        long x = this.solutionX;
        long y = this.solutionY;
        // True when x/y lies below sqrt(d), the side chosen for a startup check.
        return (x * x) - ((y * y) * d) < 0;
    }

    final int getModulus() {
        return this.modulus;
    }
}
