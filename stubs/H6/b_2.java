// Stand-in for the premium helper library's settings configuration (not served here).
package H6;

public class b_2 {
    public static class a_2 {
        final String first, second;

        a_2(String first, String second) {
            this.first = first;
            this.second = second;
        }

        @Override
        public String toString() {
            return first + ", " + second;
        }

        public static class a_3 {
            final String first, second;

            public a_3(String first, String second) {
                this.first = first;
                this.second = second;
            }

            public a_2 a() {
                return new a_2(first, second);
            }
        }
    }
}
