/*
 * Validates a three-number answer: each of x, y and z maps to the cube of its reciprocal modulo
 * 360, and a guess must fall within 0.1 of it.
 */
package edu.taldara.containsthisserver

import org.slf4j.LoggerFactory

data class Repair(
    val x: Double,
    val y: Double,
    val z: Double
) : GameTask {
    private val logger = LoggerFactory.getLogger(this.javaClass)

    /**
     * Needs three or more entries, since fewer throws IndexOutOfBoundsException; the first
     * mismatch is logged and returns false.
     */
    fun isValid(answer: List<Double>): Boolean {
        if (!approximatelyEquals(answer[0], toAnswer(x))) {
            logger.info("client x ${answer[0]} != correct x ${toAnswer(x)}")
            return false
        }
        if (!approximatelyEquals(answer[1], toAnswer(y))) {
            logger.info("client y ${answer[1]} != correct y ${toAnswer(y)}")
            return false
        }
        if (!approximatelyEquals(answer[2], toAnswer(z))) {
            logger.info("client z ${answer[2]} != correct z ${toAnswer(z)}")
            return false
        }
        return true
    }

    /**
     * Example: n = 0.1 gives m = 10, cube 1000, answer 280; zero is special-cased because 1/0.0 is
     * Infinity and Infinity % 360 is NaN.
     */
    private fun toAnswer(n: Double): Double {
        if (n == 0.0) return 0.0
        val m = 1 / n
        val cubic = Math.pow(m, 3.0)
        return cubic % 360
    }

    private fun approximatelyEquals(a: Double, b: Double): Boolean {
        return Math.abs(a - b) < 0.1
    }
}
