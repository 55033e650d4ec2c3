/*
 * Groups enums whose constants carry fixed integer codes. getValue returns that code rather than
 * the ordinal, so reordering the constants keeps each code.
 */
package com.dralatec.traceback;

/**
 * The kinds of ads, advertiser ids and creatives that events carry, by their numeric value.
 */
public final class Advertising {
    /**
     * Only a holder of nested enums, so it cannot be instantiated.
     */
    private Advertising() {
    }

    public enum AdType {
        BANNER(0), INTERSTITIAL(1), REWARDED_VIDEO(2), NATIVE(3), APP_WALL(4), OFFER_WALL(5);

        private final int value;

        AdType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public enum AdvertiserIdType {
        /**
         * The codes 0 and 1 tell whether an advertiser id is a domain or a package name.
         */
        DOMAIN(0), PACKAGE_NAME(1);

        private final int value;

        AdvertiserIdType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public enum CreativeType {
        ;

        private final int value;

        CreativeType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
}
