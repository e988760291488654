/*
 * Lists the app stores the config can name; there is only one.
 */
package store

enum class Store { GOOGLE_PLAY }
