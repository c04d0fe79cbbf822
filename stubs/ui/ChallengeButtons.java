package ui;

/** Stands in for the 3-D Secure SDK's UI customization (not served); the service only keeps it. */
public class ChallengeButtons {
}
