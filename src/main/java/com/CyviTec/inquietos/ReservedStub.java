/*
 * Final class with no fields or methods beyond the implicit constructor.
 */
package com.CyviTec.inquietos;

public final class ReservedStub {
}
