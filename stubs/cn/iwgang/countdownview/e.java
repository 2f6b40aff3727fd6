// Stand-in for the CountdownView library's display config (called e by this app) and its builder
// e.b: b(Boolean) says whether hours are shown, a() builds the config.
package cn.iwgang.countdownview;

public class e {
    final Boolean showHour;

    e(Boolean showHour) {
        this.showHour = showHour;
    }

    public static class b {
        private Boolean showHour;

        public b b(Boolean show) {
            showHour = show;
            return this;
        }

        public e a() {
            return new e(showHour);
        }
    }
}
