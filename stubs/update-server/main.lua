-- Stand-in resource of the update server: version 1 of the game's script.
print("resources version 1")
