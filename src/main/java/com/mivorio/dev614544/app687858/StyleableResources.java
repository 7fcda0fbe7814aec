package com.mivorio.dev614544.app687858;

public final class StyleableResources {
    public static final class Styleable {
        public static final int[] AspectRatioImageView = R.styleable.AspectRatioImageView;
    }
}
