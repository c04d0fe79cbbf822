package support;

// Stand-in for the Play services class whose instance ui.host.MultiHandler's third constructor
// takes and ignores (a minified internal of play-services-basement with no public counterpart).
public class FeatureSupport {
}
