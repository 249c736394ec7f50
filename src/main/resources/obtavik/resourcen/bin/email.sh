#!/bin/sh
# Übersetzt den Bericht TMPLATEX (Standard ~/.obtavik/tmp/BikeAndFitBeratung.tex) mit pdflatex
# und schickt das PDF mit sendmail.
# $1 Adresse des Kunden, $2 Firma des Händlers, $3 Verkäufer, $4 Antwortadresse (Reply-To)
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
grenze="obtavik-$(date +%s)"
{
    echo "To: $1"
    echo "From: $3 ($2) <$4>"
    echo "Reply-To: $4"
    echo "Subject: Ihre Bike & Fit Beratung bei $2"
    echo "MIME-Version: 1.0"
    echo "Content-Type: multipart/mixed; boundary=\"$grenze\""
    echo
    echo "--$grenze"
    echo "Content-Type: text/plain; charset=UTF-8"
    echo
    echo "Guten Tag,"
    echo
    echo "anbei erhalten Sie das Ergebnis Ihrer Bike & Fit Beratung."
    echo
    echo "Mit freundlichen Grüßen"
    echo "$3, $2"
    echo
    echo "--$grenze"
    echo "Content-Type: application/pdf; name=\"$name.pdf\""
    echo "Content-Transfer-Encoding: base64"
    echo "Content-Disposition: attachment; filename=\"$name.pdf\""
    echo
    base64 "$name.pdf"
    echo "--$grenze--"
} | sendmail -t
