package app.text;

/** A slot of state held by ChallengeStore and TripleKeyHolder (no member is read). */
public class StateHolder {
}
