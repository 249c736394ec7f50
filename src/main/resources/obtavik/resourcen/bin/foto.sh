#!/bin/sh
# Nimmt mit der Kamera (gphoto2) ein Foto auf und legt es als JPEG in die Datei BODYIMAGE
# (Standard ~/.obtavik/tmp/bodyimage.jpeg).
conf="$HOME/.obtavik/obtavik.conf"
wert() { sed -n "s/^$1=//p" "$conf" 2>/dev/null | tail -n 1; }
ziel=$(wert BODYIMAGE)
[ -n "$ziel" ] || ziel="$HOME/.obtavik/tmp/bodyimage.jpeg"
gphoto2 --quiet --capture-image-and-download --force-overwrite --filename="$ziel" >/dev/null
