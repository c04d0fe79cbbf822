/*
 * Groups three StateHolder objects; the no-argument constructor creates fresh ones, and the other
 * stores the given references as passed.
 */
package app.text;

public class TripleKeyHolder {
  public StateHolder state0;
  public StateHolder state1;
  public StateHolder state2;

  public TripleKeyHolder() {
    state0 = new StateHolder();
    state1 = new StateHolder();
    state2 = new StateHolder();
  }

  public TripleKeyHolder(StateHolder s0, StateHolder s1, StateHolder s2) {
    state0 = s0;
    state1 = s1;
    state2 = s2;
  }
}
