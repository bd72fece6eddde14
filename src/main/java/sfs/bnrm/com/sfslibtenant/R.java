package sfs.bnrm.com.sfslibtenant;

public final class R {

    public static final class style {
        public static final int AppTheme = 2131820552;

        private style() {
        }
    }

    public static final class string {
        public static final int app_name = 2131755054;

        private string() {
        }
    }

    public static final class mipmap {
        public static final int ic_launcher = 2131623936;

        private mipmap() {
        }
    }

    private R() {
    }
}
