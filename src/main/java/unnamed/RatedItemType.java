/*
 * Kinds of item a rating can apply to; CustomerRatingType refers to it.
 */
package unnamed;

public enum RatedItemType {
	Film,
	Trailer,
	Experience,
	Food
}
