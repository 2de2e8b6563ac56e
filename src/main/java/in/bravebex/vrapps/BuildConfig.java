package in.bravebex.vrapps;

public final class BuildConfig {
}
