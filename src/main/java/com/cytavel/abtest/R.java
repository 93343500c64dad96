package com.cytavel.abtest;

public final class R {
  private R() {
  }

  public static final class anim {
    private anim() {
    }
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

  public static final class interpolator {
    private interpolator() {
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
    public static final int[] ActionBar;

    public static final int[] ActionBarLayout;

    public static final int[] ActionMenuItemView;

    public static final int[] ActionMenuView;

    public static final int[] ActionMode;

    public static final int[] ActivityChooserView;

    public static final int[] AlertDialog;

    public static final int[] AnimatedStateListDrawableCompat;

    public static final int[] AnimatedStateListDrawableItem;

    public static final int[] AnimatedStateListDrawableTransition;

    public static final int[] AppCompatImageView;

    public static final int[] AppCompatSeekBar;

    public static final int[] AppCompatTextHelper;

    public static final int[] AppCompatTextView;

    public static final int[] AppCompatTheme;

    public static final int[] ButtonBarLayout;

    public static final int[] ColorStateListItem;

    public static final int[] CompoundButton;

    public static final int[] CoordinatorLayout;

    public static final int[] CoordinatorLayout_Layout;

    public static final int[] DrawerArrowToggle;

    public static final int[] FontFamily;

    public static final int[] FontFamilyFont;

    public static final int[] GradientColor;

    public static final int[] GradientColorItem;

    public static final int[] LinearLayoutCompat;

    public static final int[] LinearLayoutCompat_Layout;

    public static final int[] ListPopupWindow;

    public static final int[] MenuGroup;

    public static final int[] MenuItem;

    public static final int[] MenuView;

    public static final int[] PopupWindow;

    public static final int[] PopupWindowBackgroundState;

    public static final int[] RecycleListView;

    public static final int[] SearchView;

    public static final int[] Spinner;

    public static final int[] StateListDrawable;

    public static final int[] StateListDrawableItem;

    public static final int[] SwitchCompat;

    public static final int[] TextAppearance;

    public static final int[] Toolbar;

    public static final int[] View;

    public static final int[] ViewBackgroundHelper;

    public static final int[] ViewStubCompat;

    static {
      ActionBar = new int[] { 2130968688,2130968696,2130968697,2130968886,2130968887,2130968888,2130968889,2130968890,2130968891,2130968932,2130968944,2130968945,2130969001,2130969147,2130969153,2130969398,2130969399,2130969408,2130969437,2130969480,2130969743,2130969830,2130969895,2130969904,2130969905,2130970294,2130970297,2130970433,2130970444 };
      ActionBarLayout = new int[] { 16842931 };
      ActionMenuItemView = new int[] { 16843071 };
      ActionMenuView = new int[] {  };
      ActionMode = new int[] { 2130968688,2130968696,2130968848,2130969147,2130970297,2130970444 };
      ActivityChooserView = new int[] { 2130969030,2130969439 };
      AlertDialog = new int[] { 16842994,2130968774,2130968775,2130969707,2130969709,2130969825,2130970133,2130970137 };
      AnimatedStateListDrawableCompat = new int[] { 16843036,16843156,16843157,16843158,16843532,16843533 };
      AnimatedStateListDrawableItem = new int[] { 16842960,16843161 };
      AnimatedStateListDrawableTransition = new int[] { 16843161,16843849,16843850,16843851 };
      AppCompatImageView = new int[] { 16843033,2130970210,2130970426,2130970427 };
      AppCompatSeekBar = new int[] { 16843074,2130970422,2130970423,2130970424 };
      AppCompatTextHelper = new int[] { 16842804,16843117,16843118,16843119,16843120,16843666,16843667 };
      AppCompatTextView = new int[] { 16842804,2130968678,2130968679,2130968680,2130968681,2130968682,2130968964,2130968965,2130968966,2130968967,2130968969,2130968970,2130968971,2130968972,2130969063,2130969069,2130969078,2130969568,2130969697,2130970368,2130970398 };
      AppCompatTheme = new int[] { 16842839,16842926,2130968597,2130968598,2130968599,2130968600,2130968601,2130968602,2130968603,2130968604,2130968605,2130968606,2130968607,2130968608,2130968609,2130968611,2130968612,2130968613,2130968614,2130968615,2130968616,2130968617,2130968618,2130968619,2130968620,2130968621,2130968622,2130968623,2130968624,2130968625,2130968626,2130968627,2130968628,2130968629,2130968633,2130968644,2130968645,2130968646,2130968647,2130968677,2130968732,2130968767,2130968768,2130968769,2130968770,2130968771,2130968776,2130968777,2130968804,2130968812,2130968857,2130968858,2130968859,2130968860,2130968861,2130968862,2130968863,2130968870,2130968871,2130968877,2130968900,2130968941,2130968942,2130968943,2130968949,2130968951,2130968974,2130968975,2130968997,2130968998,2130968999,2130969398,2130969434,2130969703,2130969704,2130969705,2130969706,2130969720,2130969721,2130969722,2130969723,2130969724,2130969725,2130969726,2130969727,2130969728,2130969858,2130969859,2130969860,2130969894,2130969896,2130969963,2130969969,2130969970,2130969971,2130970079,2130970083,2130970096,2130970097,2130970206,2130970207,2130970322,2130970379,2130970381,2130970382,2130970383,2130970385,2130970386,2130970387,2130970388,2130970392,2130970393,2130970447,2130970448,2130970449,2130970450,2130970532,2130970585,2130970586,2130970587,2130970588,2130970589,2130970590,2130970591,2130970592,2130970593,2130970594 };
      ButtonBarLayout = new int[] { 2130968651 };
      ColorStateListItem = new int[] { 16843173,16843551,2130968652 };
      CompoundButton = new int[] { 16843015,2130968772,2130968778,2130968779 };
      CoordinatorLayout = new int[] { 2130969498,2130970282 };
      CoordinatorLayout_Layout = new int[] { 16842931,2130969572,2130969573,2130969576,2130969623,2130969637,2130969638 };
      DrawerArrowToggle = new int[] { 2130968668,2130968669,2130968709,2130968856,2130968968,2130969097,2130970205,2130970409 };
      FontFamily = new int[] { 2130969070,2130969071,2130969072,2130969073,2130969074,2130969075,2130969076 };
      FontFamilyFont = new int[] { 16844082,16844083,16844095,16844143,16844144,2130969068,2130969077,2130969078,2130969079,2130970481 };
      GradientColor = new int[] { 16843165,16843166,16843169,16843170,16843171,16843172,16843265,16843275,16844048,16844049,16844050,16844051 };
      GradientColorItem = new int[] { 16843173,16844052 };
      LinearLayoutCompat = new int[] { 16842927,16842948,16843046,16843047,16843048,2130968945,2130968950,2130969820,2130970129 };
      LinearLayoutCompat_Layout = new int[] { 16842931,16842996,16842997,16843137 };
      ListPopupWindow = new int[] { 16843436,16843437 };
      MenuGroup = new int[] { 16842766,16842960,16843156,16843230,16843231,16843232 };
      MenuItem = new int[] { 16842754,16842766,16842960,16843014,16843156,16843230,16843231,16843233,16843234,16843235,16843236,16843237,16843375,2130968610,2130968630,2130968632,2130968653,2130968885,2130969423,2130969424,2130969841,2130970124,2130970452 };
      MenuView = new int[] { 16842926,16843052,16843053,16843054,16843055,16843056,16843057,2130969900,2130970290 };
      PopupWindow = new int[] { 16843126,16843465,2130969848 };
      PopupWindowBackgroundState = new int[] { 2130970276 };
      RecycleListView = new int[] { 2130969849,2130969855 };
      SearchView = new int[] { 16842970,16843039,16843296,16843364,2130968841,2130968880,2130968937,2130969101,2130969433,2130969569,2130969960,2130969961,2130970077,2130970078,2130970292,2130970301,2130970533 };
      Spinner = new int[] { 16842930,16843126,16843131,16843362,2130969895 };
      StateListDrawable = new int[] { 16843036,16843156,16843157,16843158,16843532,16843533 };
      StateListDrawableItem = new int[] { 16843161 };
      SwitchCompat = new int[] { 16843044,16843045,16843074,2130970132,2130970208,2130970319,2130970321,2130970323,2130970415,2130970416,2130970417,2130970470,2130970475,2130970476 };
      TextAppearance = new int[] { 16842901,16842902,16842903,16842904,16842906,16842907,16843105,16843106,16843107,16843108,16843692,16844165,2130969069,2130969078,2130970368,2130970398 };
      Toolbar = new int[] { 16842927,16843072,2130968773,2130968851,2130968852,2130968886,2130968887,2130968888,2130968889,2130968890,2130968891,2130969743,2130969744,2130969811,2130969821,2130969828,2130969829,2130969895,2130970294,2130970295,2130970296,2130970433,2130970436,2130970437,2130970438,2130970439,2130970440,2130970441,2130970442,2130970443 };
      View = new int[] { 16842752,16842970,2130969851,2130969854,2130970407 };
      ViewBackgroundHelper = new int[] { 16842964,2130968698,2130968699 };
      ViewStubCompat = new int[] { 16842960,16842994,16842995 };
    }

    private styleable() {
    }
  }

  public static final class xml {
    private xml() {
    }
  }
}
