// Replaces the Dagger factory interface, a provider.
package z1

interface b_2 : p8.a_2
