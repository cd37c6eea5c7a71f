@file:JvmName("ContainsThisServerApplicationKt")

package edu.taldara.containsthisserver

import org.springframework.boot.runApplication

fun main(args: Array<String>) {
    runApplication<ContainsThisServerApplication>(*args)
}
