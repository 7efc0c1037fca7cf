// Stand-in for the premium helper library's rate dialog configuration (not served here): the
// builders take the app's settings and keep none.
package F6;

public class i_2 {
    public static class a_2 {
        public a_2 d(u6.b_2.f_2 dialogType) { return this; }
        public a_2 b(l_2.b_2 rateMode) { return this; }
        public a_2 c(b_2 style) { return this; }
        public a_2 e(int value) { return this; }
        public a_2 f(String email) { return this; }
        public a_2 g(String subject) { return this; }
        public i_2 a() { return new i_2(); }
    }

    public static class b_2 {
        public static class a_2 {
            public a_2 b(int buttonColor) { return this; }
            public b_2 a() { return new b_2(); }
        }
    }
}
