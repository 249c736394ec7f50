#!/bin/sh
# Scannt die Sitzknochen-Abdrücke mit SANE (scanimage): Fortschritt als "Progress: NN.N%"
# auf stderr, Bild 1180x840 Pixel für 29,9 x 21,6 cm (100 dpi) als JPEG in die Datei SCANIMAGE
# (Standard ~/.obtavik/tmp/scanimage.jpeg).
conf="$HOME/.obtavik/obtavik.conf"
wert() { sed -n "s/^$1=//p" "$conf" 2>/dev/null | tail -n 1; }
ziel=$(wert SCANIMAGE)
[ -n "$ziel" ] || ziel="$HOME/.obtavik/tmp/scanimage.jpeg"
rm -f "$ziel"
exec scanimage -p --format=jpeg --mode Gray --resolution 100 -x 299 -y 216 --output-file="$ziel"
