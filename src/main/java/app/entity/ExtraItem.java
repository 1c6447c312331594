/*
 * Subclass of CodeDescription declaring no members, so it behaves exactly as its base.
 */
package app.entity;

import app.model6.CodeDescription;

public class ExtraItem extends CodeDescription {
}
