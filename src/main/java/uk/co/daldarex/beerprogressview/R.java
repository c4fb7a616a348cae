package uk.co.daldarex.beerprogressview;

public final class R {
    public static final class attr {
        public static final int beerColor = 2130968649;
        public static final int beerProgress = 2130968650;
        public static final int bubbleColor = 2130968660;
        public static final int bubbleCount = 2130968661;
        public static final int customFont = 2130968732;
        public static final int waveAmplitude = 2130969043;
        public static final int waveBorderRadius = 2130969044;
        public static final int waveBorderWidth = 2130969045;
        public static final int waveMax = 2130969047;
    }
    public static final class styleable {
        public static final int BeerProgressView_beerColor = 0;
        public static final int BeerProgressView_beerProgress = 1;
        public static final int BeerProgressView_bubbleColor = 2;
        public static final int BeerProgressView_bubbleCount = 3;
        public static final int BeerProgressView_waveAmplitude = 4;
        public static final int BeerProgressView_waveBorderRadius = 5;
        public static final int BeerProgressView_waveBorderWidth = 6;
        public static final int BeerProgressView_waveMax = 7;
        public static final int[] BeerProgressView = {
            R.attr.beerColor, R.attr.beerProgress,
            R.attr.bubbleColor, R.attr.bubbleCount,
            R.attr.waveAmplitude, R.attr.waveBorderRadius,
            R.attr.waveBorderWidth, R.attr.waveMax
        };
        public static final int[] TextViewPlus = {
            R.attr.customFont
        };
        public static final int TextViewPlus_customFont = 0;
    }
}
