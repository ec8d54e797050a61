/*
 * Mutable holder for a cash amount and red coin figures, all starting at zero.
 */
package data

class CashInfo {
    var money = 0F
    var redCoin = 0
    var redCoinToday = 0f
    var redCoinTotal = 0f
}
