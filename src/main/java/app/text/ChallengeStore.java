/*
 * Groups three independent StateHolder instances in public, mutable fields for shared access.
 */
package app.text;

public class ChallengeStore {
    public StateHolder stateOne = new StateHolder();
    public StateHolder stateTwo = new StateHolder();
    public StateHolder stateThree = new StateHolder();
}
