/*
 * Stand-in for the game's native library libbspatch.so. GravityBall loads it at start; no Java
 * code of this project calls into it, so it holds nothing.
 */
