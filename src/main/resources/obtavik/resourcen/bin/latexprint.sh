#!/bin/sh
# Übersetzt den Bericht TMPLATEX (Standard ~/.obtavik/tmp/BikeAndFitBeratung.tex) mit pdflatex
# und druckt das PDF mit lp.
conf="$HOME/.obtavik/obtavik.conf"
wert() { sed -n "s/^$1=//p" "$conf" 2>/dev/null | tail -n 1; }
tex=$(wert TMPLATEX)
[ -n "$tex" ] || tex="$HOME/.obtavik/tmp/BikeAndFitBeratung.tex"
cd "$(dirname "$tex")" || exit 1
name=$(basename "$tex" .tex)
if ! pdflatex -interaction=nonstopmode -halt-on-error "$name.tex" >"$name.ausgabe" 2>&1; then
    grep -m 1 '^!' "$name.ausgabe" >&2
    exit 1
fi
lp "$name.pdf" >/dev/null
