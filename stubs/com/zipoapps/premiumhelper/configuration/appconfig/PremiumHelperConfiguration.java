// Stand-in for the premium helper library's configuration (not served here): the builder takes
// every setting the app passes and keeps none, since the stand-in shows no screens or ads.
package com.zipoapps.premiumhelper.configuration.appconfig;

import com.zipoapps.ads.config.AdManagerConfiguration;

import F6.i_2;

public class PremiumHelperConfiguration {

    public PremiumHelperConfiguration d() {
        return this;
    }

    public static class a_2 extends PremiumHelperConfiguration {
        public a_2(boolean debug) { }
        public a_2 f(Class<?> introActivity) { return this; }
        public a_2 g(Class<?> mainActivity) { return this; }
        public a_2 e(String value) { return this; }
        public a_2 u(int layout) { return this; }
        public a_2 l(int layout) { return this; }
        public a_2 k(int layout) { return this; }
        public a_2 j(i_2 rateConfig) { return this; }
        public a_2 a(AdManagerConfiguration ads, Object testAds) { return this; }
        public a_2 h(boolean value) { return this; }
        public a_2 q(long value) { return this; }
        public a_2 w(boolean value) { return this; }
        public a_2 n(long value) { return this; }
        public a_2 t(boolean value) { return this; }
        public a_2 v(String value) { return this; }
        public a_2 i(String value) { return this; }
    }
}
