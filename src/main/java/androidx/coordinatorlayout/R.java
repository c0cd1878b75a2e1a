package androidx.coordinatorlayout;

public final class R {

    private R() {}

    public static final class attr {

        public static final int coordinatorLayoutStyle = 0x7f030111;
        public static final int keylines = 0x7f03020c;
        public static final int layout_anchor = 0x7f030217;
        public static final int layout_anchorGravity = 0x7f030218;
        public static final int layout_behavior = 0x7f030219;
        public static final int layout_dodgeInsetEdges = 0x7f030246;
        public static final int layout_insetEdge = 0x7f03024f;
        public static final int layout_keyline = 0x7f030250;
        public static final int statusBarBackground = 0x7f03034b;

        private attr() {}
    }
    public static final class id {
        public static final int bottom = 0x7f08005b;
        public static final int end = 0x7f0800b8;
        public static final int left = 0x7f0800ef;
        public static final int none = 0x7f08013a;
        public static final int right = 0x7f08015f;
        public static final int start = 0x7f080194;
        public static final int top = 0x7f0801c8;

        private id() {}
    }

    public static final class style {
        public static final int Widget_Support_CoordinatorLayout = 0x7f10043c;

        private style() {}
    }

    public static final class styleable {

        public static final int CoordinatorLayout_Layout_android_layout_gravity = 0;
        public static final int CoordinatorLayout_Layout_layout_anchor = 1;
        public static final int CoordinatorLayout_Layout_layout_anchorGravity = 2;
        public static final int CoordinatorLayout_Layout_layout_behavior = 3;
        public static final int CoordinatorLayout_Layout_layout_dodgeInsetEdges = 4;
        public static final int CoordinatorLayout_Layout_layout_insetEdge = 5;
        public static final int CoordinatorLayout_Layout_layout_keyline = 6;
        public static final int[] CoordinatorLayout = {
            0x7f03020c, 0x7f03034b
        };
        public static final int CoordinatorLayout_keylines = 0;
        public static final int CoordinatorLayout_statusBarBackground = 1;
        public static final int[] CoordinatorLayout_Layout = {
            0x010100b3, 0x7f030217, 0x7f030218, 0x7f030219, 0x7f030246, 0x7f03024f, 0x7f030250
        };

        private styleable() {}
    }

}
