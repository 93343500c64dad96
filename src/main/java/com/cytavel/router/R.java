package com.cytavel.router;

public final class R {
    private R() {
    }

    public static final class attr {
        private attr() {
        }
    }

    public static final class bool {
        private bool() {
        }
    }

    public static final class color {
        private color() {
        }
    }

    public static final class dimen {
        private dimen() {
        }
    }

    public static final class drawable {
        private drawable() {
        }
    }

    public static final class id {
        private id() {
        }
    }

    public static final class integer {
        private integer() {
        }
    }

    public static final class layout {
        private layout() {
        }
    }

    public static final class string {
        private string() {
        }
    }

    public static final class style {
        private style() {
        }
    }

    public static final class styleable {
        public static final int[] ColorStateListItem = new int[]{16843173, 16843551, 2130968652};
        public static final int[] CoordinatorLayout = new int[]{2130969498, 2130970282};
        public static final int[] CoordinatorLayout_Layout = new int[]{16842931, 2130969572, 2130969573, 2130969576, 2130969623, 2130969637, 2130969638};
        public static final int[] FontFamily = new int[]{2130969070, 2130969071, 2130969072, 2130969073, 2130969074, 2130969075, 2130969076};
        public static final int[] FontFamilyFont = new int[]{16844082, 16844083, 16844095, 16844143, 16844144, 2130969068, 2130969077, 2130969078, 2130969079, 2130970481};
        public static final int[] GradientColor = new int[]{16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051};
        public static final int[] GradientColorItem = new int[]{16843173, 16844052};

        private styleable() {
        }
    }
}
