Platzhalter: scannen.bat gehoert zum Windows-Scanner (WIA) und ist nicht Teil dieser Ausgabe.
