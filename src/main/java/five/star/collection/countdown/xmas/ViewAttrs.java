package five.star.collection.countdown.xmas;

/**
 * The styleables that the app's custom views read, as declared in res/values/attrs.xml.
 */
public class ViewAttrs {

    public static class Styleable {
        public static final int[] MyMainTextView = R.styleable.MyMainTextView;
    }
}
