package gen._components._embedder_support._android._web_contents_delegate_java__rjava_resources.srcjar;

public final class R {
  public static class anim {
  }
  public static class animator {
  }
  public static class array {
  }
  public static class attr {
  }
  public static class bool {
  }
  public static class color {
    public static int color_picker_background_color = 2130771969;
    public static int color_picker_border_color = 2130771969;
  }
  public static class dimen {
    public static int color_button_height = 2130771969;
    public static int color_picker_gradient_margin = 2130771969;
  }
  public static class drawable {
    public static int color_button_background = 2130771969;
    public static int color_picker_advanced_select_handle = 2130771969;
    public static int color_picker_border = 2130771969;
  }
  public static class font {
  }
  public static class fraction {
  }
  public static class id {
  public static int text;
  public static int title;
    public static int color_button_swatch = 2130771969;
    public static int color_picker_advanced = 2130771969;
    public static int color_picker_simple = 2130771969;
    public static int gradient = 2130771969;
    public static int gradient_border = 2130771969;
    public static int more_colors_button = 2130771969;
    public static int seek_bar = 2130771969;
    public static int selected_color_view = 2130771969;
    public static int selected_color_view_border = 2130771969;
  }
  public static class integer {
  }
  public static class interpolator {
  }
  public static class layout {
    public static int color_picker_advanced_component = 2130771969;
    public static int color_picker_dialog_content = 2130771969;
    public static int color_picker_dialog_title = 2130771969;
  }
  public static class macro {
  }
  public static class menu {
  }
  public static class mipmap {
  }
  public static class plurals {
  }
  public static class raw {
  }
  public static class string {
    public static int color_picker_button_black = 2130771969;
    public static int color_picker_button_blue = 2130771969;
    public static int color_picker_button_cancel = 2130771969;
    public static int color_picker_button_cyan = 2130771969;
    public static int color_picker_button_green = 2130771969;
    public static int color_picker_button_magenta = 2130771969;
    public static int color_picker_button_more = 2130771969;
    public static int color_picker_button_red = 2130771969;
    public static int color_picker_button_set = 2130771969;
    public static int color_picker_button_white = 2130771969;
    public static int color_picker_button_yellow = 2130771969;
    public static int color_picker_dialog_title = 2130771969;
    public static int color_picker_hue = 2130771969;
    public static int color_picker_saturation = 2130771969;
    public static int color_picker_value = 2130771969;
  }
  public static class style {
  }
  public static class styleable {
  }
  public static class transition {
  }
  public static class xml {
  }
}
