package jp.wasabeef.picasso.transformations;

public final class R {
}
