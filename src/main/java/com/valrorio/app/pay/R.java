package com.valrorio.app.pay;

public final class R {
  public static final class drawable {
    public static final int good0=0x7f0201d9;
    public static final int good1=0x7f0201da;
    public static final int good2=0x7f0201db;
    public static final int good3=0x7f0201dc;
    public static final int msp_demo_title=0x7f0201e7;
    public static final int msp_demo_title_bg=0x7f0201e8;
    public static final int msp_icon=0x7f0201e9;
  }
  public static final class id {
    public static final int activity_null_transparent_layout=0x7f090032;
  }
  public static final class layout {
    public static final int activity_null_transparent_layout=0x7f030008;
  }
  public static final class string {
    public static final int apk=0x7f06005a;
    public static final int app_name=0x7f060059;
    public static final int jar=0x7f06005b;
    public static final int payBYAPK=0x7f06005c;
    public static final int payBYJAR=0x7f06005d;
  }
  public static final class style {
    public static final int AppBaseTheme=0x7f08000e;
    public static final int AppTheme=0x7f08000f;
  }
}
