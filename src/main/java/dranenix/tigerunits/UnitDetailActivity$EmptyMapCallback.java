package dranenix.tigerunits;

/**
 * Passed to the map in k, wrapped in n7.e_2; declares no members.
 */
public final class UnitDetailActivity$EmptyMapCallback implements n7.a_2.b_2 {}
